package scan.mrtd;

import com.microblink.entities.recognizers.blinkid.mrtd.MrtdCombinedRecognizer;

import handler.ResultHandler;
import app.config.ResourceIdsGroupB;

public class MrtdCombinedResultHandler extends ResultHandler<MrtdCombinedRecognizer.Result,
        MrtdCombinedRecognizer> {

    /**
     * Fields from getMrzResult() are added first, then one entry holding the name() of getDocumentDataMatch().
     */
    @Override
    protected void handleResult(MrtdCombinedRecognizer.Result recognitionResult) {
        addFields(recognitionResult.getMrzResult());
        addField(ResourceIdsGroupB.resIdF, recognitionResult.getDocumentDataMatch().name());
    }
}
