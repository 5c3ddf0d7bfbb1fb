/*
 * Declares one accessor through which implementers expose a BlinkID generic ClassInfo.
 */
package identity.documents;

import com.microblink.entities.recognizers.blinkid.generic.classinfo.ClassInfo;

public interface ClassInfoProvider {

    ClassInfo getClassInfo();

}
