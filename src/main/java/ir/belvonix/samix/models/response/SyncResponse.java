/*
 * Base for the synced-list responses, holding the update time they share.
 */
package ir.belvonix.samix.models.response;

import java.util.Date;

public class SyncResponse
{
    public Date updateTime;
}
