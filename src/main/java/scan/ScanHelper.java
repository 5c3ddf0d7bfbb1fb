/*
 * A concrete ScanHelperBase whose prepare hook does nothing.
 */
package scan;

import scanbase.ScanHelperBase;

public class ScanHelper extends ScanHelperBase {
    @Override
    protected void prepare() {}
}
