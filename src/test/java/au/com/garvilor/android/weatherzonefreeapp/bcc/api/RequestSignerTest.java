package au.com.garvilor.android.weatherzonefreeapp.bcc.api;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class RequestSignerTest {

    private static final long TIME = 1765963815000L;

    @Test
    public void theSameInputsSignAlikeAndAChangedParameterOrSecondChangesTheSignature() {
        String signature = RequestSigner.createSignature(TIME, "YOUR_PRIVATE_API_SECRET", "device-1", "501");
        assertTrue(signature, signature.matches("[0-9A-F]{32}"));
        assertEquals(signature, RequestSigner.createSignature(TIME, "YOUR_PRIVATE_API_SECRET", "device-1", "501"));
        assertNotEquals(signature, RequestSigner.createSignature(TIME, "YOUR_PRIVATE_API_SECRET", "device-1", "502"));
        assertNotEquals(signature, RequestSigner.createSignature(TIME, "YOUR_PRIVATE_API_SECRET", "device-2", "501"));
        assertNotEquals(signature, RequestSigner.createSignature(TIME + 1000, "YOUR_PRIVATE_API_SECRET", "device-1", "501"));
    }
}
