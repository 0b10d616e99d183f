/*
 * Holds one information message record: theme, type, summary and body text, plus send settings, a
 * validity window and read state. All of these are reached through getters and setters that
 * contain no logic. It extends BaseEntity and defines no toString, so its text form is whatever
 * BaseEntity or Object gives. The yes/no style fields are Strings, so their meaning depends on the
 * codes callers agree on.
 */
package android.support.v4;

import java.util.Date;

/**
 * 资讯信息对象
 */
public class InfomMessage extends BaseEntity
{
	/**
	 * Set to 1; it matters only if the superclass chain makes the class Serializable, and changing
	 * it stops previously serialized instances from loading.
	 */
	private static final long serialVersionUID = 1L;
	private String infomDetailId;
	private String merchantId;
	private String infomTheme;// 主题
	private String infomType;// 类型
	private String infomRemark;// 摘要
	private String infomDetail;// 详情
	private String creator;// 创建人
	/**
	 * Date fields are held by reference: the getter returns the same Date object the setter
	 * received, so changing that object later also changes this record.
	 */
	private Date creatTime;// 创建时间
	private String status;// 状态
	private String sendType;// 发送类型
	private String sendUser;// 发送取值
	/**
	 * effTime and expTime are stored independently; nothing here checks that either is set or that
	 * effTime comes before expTime.
	 */
	private Date effTime;// 生效日期
	private Date expTime;// 失效日期
	private String infomSrc;// 资讯来源
	private String infomChannel;// 消息发送渠道
	/**
	 * String flags such as isSend, isAllUser and isRead return exactly what was set, and null if
	 * they were never set.
	 */
	private String isSend;// 是否发送
	private String clientOs;// 客户端操作系统
	private String isAllUser;// 是否发送给全渠道用户
	private String isRead;// 是否已读
	
	public String getInfomDetailId()
	{
		return infomDetailId;
	}

	public void setInfomDetailId(String infomDetailId)
	{
		this.infomDetailId = infomDetailId;
	}

	public String getMerchantId()
	{
		return merchantId;
	}

	public void setMerchantId(String merchantId)
	{
		this.merchantId = merchantId;
	}

	public String getInfomTheme()
	{
		return infomTheme;
	}

	public void setInfomTheme(String infomTheme)
	{
		this.infomTheme = infomTheme;
	}

	public String getInfomType()
	{
		return infomType;
	}

	public void setInfomType(String infomType)
	{
		this.infomType = infomType;
	}

	public String getInfomRemark()
	{
		return infomRemark;
	}

	public void setInfomRemark(String infomRemark)
	{
		this.infomRemark = infomRemark;
	}

	public String getInfomDetail()
	{
		return infomDetail;
	}

	public void setInfomDetail(String infomDetail)
	{
		this.infomDetail = infomDetail;
	}

	public String getCreator()
	{
		return creator;
	}

	public void setCreator(String creator)
	{
		this.creator = creator;
	}

	public Date getCreatTime()
	{
		return creatTime;
	}

	public void setCreatTime(Date creatTime)
	{
		this.creatTime = creatTime;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getSendType()
	{
		return sendType;
	}

	public void setSendType(String sendType)
	{
		this.sendType = sendType;
	}

	public String getSendUser()
	{
		return sendUser;
	}

	public void setSendUser(String sendUser)
	{
		this.sendUser = sendUser;
	}

	public Date getEffTime()
	{
		return effTime;
	}

	public void setEffTime(Date effTime)
	{
		this.effTime = effTime;
	}

	public Date getExpTime()
	{
		return expTime;
	}

	public void setExpTime(Date expTime)
	{
		this.expTime = expTime;
	}

	public String getInfomSrc()
	{
		return infomSrc;
	}

	public void setInfomSrc(String infomSrc)
	{
		this.infomSrc = infomSrc;
	}

	public String getInfomChannel()
	{
		return infomChannel;
	}

	public void setInfomChannel(String infomChannel)
	{
		this.infomChannel = infomChannel;
	}

	public String getIsSend()
	{
		return isSend;
	}

	public void setIsSend(String isSend)
	{
		this.isSend = isSend;
	}

	public String getClientOs()
	{
		return clientOs;
	}

	public void setClientOs(String clientOs)
	{
		this.clientOs = clientOs;
	}

	public String getIsAllUser()
	{
		return isAllUser;
	}

	public void setIsAllUser(String isAllUser)
	{
		this.isAllUser = isAllUser;
	}

	public String getIsRead()
	{
		return isRead;
	}

	public void setIsRead(String isRead)
	{
		this.isRead = isRead;
	}
	
}
