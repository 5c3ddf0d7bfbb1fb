/*
 * Turns the fields a templating recognizer read into result fields. Each map key is a string
 * resource id, which the context resolves to the field's label, and each value is the text that
 * was read.
 */
package scan.mrtd;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.microblink.entities.recognizers.templating.TemplatingRecognizer;

import handler.ResultHandler;

/**
 * Lists the fields a templating recognizer read, each under its label string.
 */
public class TemplateBuilder {

    public Collection<ResultHandler.Field> build(Context context, TemplatingRecognizer recognizer) {
        List<ResultHandler.Field> fields = new ArrayList<>();
        for (Map.Entry<Integer, String> field : recognizer.getTemplatingFields().entrySet()) {
            fields.add(new ResultHandler.Field(context.getString(field.getKey()), field.getValue()));
        }
        // The list follows the map's own iteration order.
        return fields;
    }
}
