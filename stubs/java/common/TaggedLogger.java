// Stand-in for the services library's logger that writes under a fixed tag, each message after a prefix.
package common;

public class TaggedLogger {
    private final String tag;
    private final String prefix;

    public TaggedLogger(String tag, String prefix) {
        this.tag = tag;
        this.prefix = prefix;
    }
}
