// Stand-in for the scanning library's templating recognizer type (TemplatingRecognizer): the extra fields its document templates read, by label string resource.
package com.microblink.entities.recognizers.templating;

import java.util.Map;

public interface TemplatingRecognizer {
    Map<Integer, String> getTemplatingFields();
}
