/*
 * Single-method callback that passes a request context and a string value to its implementer.
 */
package unnamed;

public interface EventCallback
{
    void onEvent(final RequestContext requestContext, final String value);
}
