/*
 * Carries a synced list of EmrgNumber entries plus the inherited update time.
 */
package ir.belvonix.samix.models.response;

import ir.belvonix.samix.models.EmrgNumber;

import java.util.ArrayList;

public class EmrgNumberSyncResponse extends SyncResponse
{
    public ArrayList<EmrgNumber> list;
}
