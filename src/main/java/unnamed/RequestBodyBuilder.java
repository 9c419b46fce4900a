package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form bodies from beans.
 */
public final class RequestBodyBuilder {

    /** The bean's public fields as form fields, by field name; fields left null are not sent. */
    public static Map<String, Object> wrapPostBody(Object bean) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        for (Field field : bean.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(bean);
                if (value != null) {
                    body.put(field.getName(), value);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return body;
    }
}
