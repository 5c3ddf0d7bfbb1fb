// Stand-in for the scanning library sample's default extractors: one entry per result field plus "total_result",
// the fields as one JSON object.
package extraction;

import android.content.Context;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdCombinedRecognizer;
import com.velvefen.passbase_sdk.microblink.result.extract.RecognitionResultEntry;
import com.velvefen.passbase_sdk.microblink.result.extract.RecognitionResultExtractors;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DefaultExtractorFactory implements RecognitionResultExtractors.ExtractorFactory {

    @Override
    public RecognitionResultExtractors.ResultExtractor createExtractor(Recognizer<?> recognizer) {
        return (Context context, Recognizer<?> r) -> {
            List<RecognitionResultEntry> entries = new ArrayList<>();
            if (!(r.getResult() instanceof BlinkIdCombinedRecognizer.Result)) return entries;
            BlinkIdCombinedRecognizer.Result result = (BlinkIdCombinedRecognizer.Result) r.getResult();
            JSONObject total = new JSONObject();
            try {
                total.put("document_name", result.getDocumentName());
                total.put("country_code", result.getCountryCode());
                total.put("expiry_year", result.getExpiryYear());
                total.put("expiry_month", result.getExpiryMonth());
                total.put("expiry_day", result.getExpiryDay());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            java.util.Iterator<String> keys = total.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                entries.add(new RecognitionResultEntry(key, String.valueOf(total.opt(key))));
            }
            entries.add(new RecognitionResultEntry("total_result", total.toString()));
            return entries;
        };
    }
}
