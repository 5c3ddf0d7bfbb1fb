package scan.mrtd;

import com.microblink.entities.recognizers.blinkid.mrtd.MrtdRecognizer;

import handler.ResultHandler;

public class MrtdResultHandler extends ResultHandler<MrtdRecognizer.Result, MrtdRecognizer> {

    @Override
    protected void handleResult(MrtdRecognizer.Result recognitionResult) {
        addFields(recognitionResult.E());

        TemplateBuilder builder = new TemplateBuilder();
        // Appended after the E() fields; recognizer must be a b_2, else ClassCastException.
        fields.addAll(builder.build(context, (com.microblink.entities.recognizers.templating.b_2) recognizer));
    }
}
