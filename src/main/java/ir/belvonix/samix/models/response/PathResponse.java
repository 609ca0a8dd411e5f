/*
 * Holds the array of routes returned for a path request, each with bounds and an overview line.
 */
package ir.belvonix.samix.models.response;

public class PathResponse
{
    public RoutResponseModel[] routes;
}
