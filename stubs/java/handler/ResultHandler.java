// Stand-in for the scanning library's result handler: lists a recognizer's result as labelled fields.
package handler;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.results.mrz.MrzResult;
import com.velvefen.passbase_sdk.R;

public abstract class ResultHandler<S extends Recognizer.Result, T extends Recognizer<S>> {
    protected final List<Field> fields = new ArrayList<>();
    protected Context context;
    protected T recognizer;

    /** The labelled fields of the recognizer's current result, in the order the handler adds them. */
    public List<Field> extract(Context context, T recognizer) {
        this.context = context;
        this.recognizer = recognizer;
        fields.clear();
        handleResult(recognizer.getResult());
        return new ArrayList<>(fields);
    }

    protected abstract void handleResult(S result);

    protected void addField(int labelRes, String value) {
        fields.add(new Field(context.getString(labelRes), value));
    }

    protected void addFields(MrzResult mrz) {
        addField(R.string.lib_mrz_primary_id, mrz.getPrimaryId());
        addField(R.string.lib_mrz_secondary_id, mrz.getSecondaryId());
        addField(R.string.lib_mrz_document_number, mrz.getDocumentNumber());
        addField(R.string.lib_mrz_nationality, mrz.getNationality());
        addField(R.string.lib_mrz_date_of_birth, mrz.getDateOfBirth());
        addField(R.string.lib_mrz_date_of_expiry, mrz.getDateOfExpiry());
    }

    /** One labelled value of a result. */
    public static final class Field {
        public final String label;
        public final String value;

        public Field(String label, String value) {
            this.label = label;
            this.value = value;
        }
    }
}
