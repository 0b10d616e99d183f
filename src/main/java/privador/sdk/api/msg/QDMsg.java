/*
 * Holds a message as a tree: the header is a child map stored under the QDMSG key of the message's
 * own field map, so it sits beside the body entries when the tree is walked or serialized. The
 * three-argument constructor fills a fresh header with a random message id, MSGVER "2.0", the
 * given SPEC, VER and TYPE, and a timestamp. The no-argument constructor leaves the header empty
 * for a parser to fill. Code and description pairs live only in the header and can be written or
 * read either as two strings or as a QDMsgError.
 */
package privador.sdk.api.msg;

import java.text.SimpleDateFormat;
import java.util.Date;

import privador.sdk.api.msg.constants.QDMsgTag;
import privador.sdk.api.uuid.UuidUtils;

/**
 * PrivaDor 消息<br>
 * 消息头位于 QDMSG 标签下，消息体位于以 SPEC 值命名的标签下<br>
 */
public class QDMsg extends QDMsgMapObject
{
    // QDMsg Head
    private final QDMsgMapObject head;

    /**
     * Returns the live header node, so writes through it change this message directly.
     */
    public QDMsgMapObject getHead()
    {
        return head;
    }

    /**
     * defalut construct
     */
    public QDMsg()
    {
        // createChildMapObject puts the header into this object's fieldMap under QDMSG, so
        // serializing the message emits it as a "QDMSG" entry.
        head = createChildMapObject(QDMsgTag.TAG_QDMSG);
    }

    /**
     * construct
     * 
     * @param Spec
     * @param Ver
     * @param Type
     */
    public QDMsg(String Spec, String Ver, String Type)
    {
        // Must run first so that head exists before any header field is written.
        this();
        // MSGID
        head.setString(QDMsgTag.TAG_MSGID, UuidUtils.RandomUUIDString());

        // MSGVER
        head.setString(QDMsgTag.TAG_MSGVER, "2.0");

        // Spec
        head.setString(QDMsgTag.TAG_SPEC, Spec);

        // Ver
        head.setString(QDMsgTag.TAG_VER, Ver);

        // Type
        head.setString(QDMsgTag.TAG_TYPE, Type);

        // TIMESTAMP
        head.setString(QDMsgTag.TAG_TIMESTAMP, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
    }

    /**
     * Overwrites any earlier CODE and DESC; null arguments are stored as null entries.
     */
    public void setMsg(String code, String desc)
    {
        head.setString(QDMsgTag.TAG_CODE, code);
        head.setString(QDMsgTag.TAG_DESC, desc);
    }

    /**
     * err must be non-null, since its getters are called directly.
     */
    public void setMsg(QDMsgError err)
    {
        head.setString(QDMsgTag.TAG_CODE, err.getCode());
        head.setString(QDMsgTag.TAG_DESC, err.getDesc());
    }

    public void setQDMsgError(String code, String desc)
    {
        setMsg(code, desc);
    }

    public QDMsgError getQDMsgError()
    {
        // A new QDMsgError is built on every call, so changing it does not alter the header.
        QDMsgError err = new QDMsgError();
        err.setError(head.getString(QDMsgTag.TAG_CODE), head.getString(QDMsgTag.TAG_DESC));
        return err;
    }

    public void setQDMsgError(QDMsgError err)
    {
        setMsg(err);
    }

    public String getCode()
    {
        // Null when no CODE has been set or parsed.
        return head.getString(QDMsgTag.TAG_CODE);
    }

    public String getDesc()
    {
        return head.getString(QDMsgTag.TAG_DESC);
    }

}
