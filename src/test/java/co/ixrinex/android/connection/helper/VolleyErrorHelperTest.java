/*
 * Checks how getErrorCode maps Volley error types to numbers: a timeout gives 408, the two
 * connection errors give 600, and server, auth and parse errors give 601.
 */
package co.ixrinex.android.connection.helper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class VolleyErrorHelperTest {

    @Test
    public void aTimeoutIs408ALostConnection600AndEveryOtherError601() {
        assertEquals(408, VolleyErrorHelper.getErrorCode(new TimeoutError()));
        assertEquals(600, VolleyErrorHelper.getErrorCode(new NoConnectionError()));
        // NoConnectionError is a subclass of NetworkError in Volley, and the plain NetworkError
        // must also give 600.
        assertEquals(600, VolleyErrorHelper.getErrorCode(new NetworkError()));
        assertEquals(601, VolleyErrorHelper.getErrorCode(new ServerError()));
        assertEquals(601, VolleyErrorHelper.getErrorCode(new AuthFailureError()));
        assertEquals(601, VolleyErrorHelper.getErrorCode(new ParseError()));
    }
}
