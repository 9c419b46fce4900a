package unnamed;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllCertsManager implements X509TrustManager
{
	public final void checkClientTrusted(X509Certificate[] chain, String authType)
	{
		;
	}

	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		;
	}

	public final X509Certificate[] getAcceptedIssuers()
	{
		return null;
	}
}
