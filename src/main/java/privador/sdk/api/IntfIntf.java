/*
 * Declares accessors for a secret key, a request URL and proxy settings (enabled flag, IP, port).
 */
package privador.sdk.api;

/**
 * 接口接口定义
 * 
 * 
 */
public interface IntfIntf {
	
	public String getSecretKey();
	
	public void setSecretKey(String secretKey);
	
	public String getRequestUrl();

	public void setRequestUrl(String requestUrl);
	
	
	
	
	
	public boolean getEnableProxy();

	public void setEnableProxy(boolean enableProxy);
	
	
	public String getProxyIp();

	public void setProxyIp(String proxyIp);

	
	public int getProxyPort();

	public void setProxyPort(int proxyPort);
}
