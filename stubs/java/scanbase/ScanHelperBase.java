// Stand-in for the scanning library's base of scan helpers: a helper is prepared once, before its first use.
package scanbase;

public abstract class ScanHelperBase {
    private boolean prepared;

    public final void ensurePrepared() {
        if (!prepared) {
            prepare();
            prepared = true;
        }
    }

    protected abstract void prepare();
}
