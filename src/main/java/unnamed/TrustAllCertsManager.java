/*
 * An X509TrustManager that accepts client chains without any check and hands server chains to the
 * platform's default trust manager, which is built again on each call from the default algorithm
 * and default key store.
 */
package unnamed;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllCertsManager implements X509TrustManager
{
	public final void checkClientTrusted(X509Certificate[] chain, String authType)
	{
		;
	}

	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		try
		{
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(chain, authType);
		}
		catch (NoSuchAlgorithmException | KeyStoreException e)
		{
			// Failures to build the default manager are raised as CertificateException, so the
			// chain is rejected.
			throw new CertificateException(e);
		}
	}

	public final X509Certificate[] getAcceptedIssuers()
	{
		return null;
	}
}
