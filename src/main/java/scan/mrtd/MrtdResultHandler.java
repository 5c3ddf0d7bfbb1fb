/*
 * Fills the inherited fields list from an MrtdRecognizer result. Entries from getMrzResult() go in
 * first, then the entries a new TemplateBuilder builds from the context and from the recognizer
 * cast to TemplatingRecognizer.
 */
package scan.mrtd;

import com.microblink.entities.recognizers.blinkid.mrtd.MrtdRecognizer;

import handler.ResultHandler;

public class MrtdResultHandler extends ResultHandler<MrtdRecognizer.Result, MrtdRecognizer> {

    @Override
    protected void handleResult(MrtdRecognizer.Result recognitionResult) {
        addFields(recognitionResult.getMrzResult());

        TemplateBuilder builder = new TemplateBuilder();
        // Appended after the getMrzResult() fields; recognizer must be a TemplatingRecognizer, else ClassCastException.
        fields.addAll(builder.build(context, (com.microblink.entities.recognizers.templating.TemplatingRecognizer) recognizer));
    }
}
