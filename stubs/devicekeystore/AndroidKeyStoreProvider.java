// Stand-in for the device's "AndroidKeyStore" provider, which Android installs at process start and
// Robolectric lacks: its key store keeps entries in memory, handing on to the JDK's PKCS12 key store.
// Install it with Security.addProvider(new AndroidKeyStoreProvider()).
package devicekeystore;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;

public final class AndroidKeyStoreProvider extends Provider {

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "In-memory stand-in for the device key store");
        putService(new Service(this, "KeyStore", "AndroidKeyStore", "", null, null) {
            @Override
            public Object newInstance(Object parameter) throws NoSuchAlgorithmException {
                return Security.getProvider("SUN").getService("KeyStore", "PKCS12").newInstance(parameter);
            }
        });
    }
}
