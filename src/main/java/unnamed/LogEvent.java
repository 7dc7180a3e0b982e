/*
 * Something that can be logged, described by a title and a message text.
 */
package unnamed;

public interface LogEvent {
    String getTitle();
    String getMessage();
}
