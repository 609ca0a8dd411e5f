/*
 * Maps a Volley error to one of the Server.ErrorCodes values. Timeouts are checked first, then
 * server and auth failures, then network and no-connection failures. Anything else falls through
 * to SOMETHING_WENT_WRONG, including null or non-Volley objects, since instanceof is false for
 * them.
 */
package co.ixrinex.android.connection.helper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

import ir.belvonix.samix.android.constants.Server;

public class VolleyErrorHelper {
    public static int getErrorCode (Object error) {
        if (error instanceof TimeoutError) {
            return Server.ErrorCodes.TIME_OUT;
        }
        else if (isServerProblem(error)) {
            return handleServerError(error);
        }
        else if (isNetworkProblem(error)) {
            return Server.ErrorCodes.NO_INTERNET;
        }
        else return Server.ErrorCodes.SOMETHING_WENT_WRONG;
    }

    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }
    /**
     * The error argument is not inspected, so every server or auth failure gets the same generic
     * code.
     */
    private static int handleServerError(Object error) {
        return Server.ErrorCodes.SOMETHING_WENT_WRONG;
    }
}
