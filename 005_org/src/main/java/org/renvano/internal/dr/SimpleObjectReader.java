/*
 * Presents one named value as a single-field object; the type name is the value's runtime class,
 * or Void when the value is null.
 */
package org.renvano.internal.dr;

import java.util.List;

import org.renvano.dr.conversion.BinaryObjectReader;
import org.renvano.internal.dr.util.SystemPropertiesHelper;
import org.jetbrains.annotations.Nullable;

class SimpleObjectReader implements BinaryObjectReader {
    private final String fieldName;

    @Nullable
    private final Object value;

    SimpleObjectReader(String fieldName, @Nullable Object value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    @Override
    public String typeName() {
        return value == null ? Void.class.getName() : value.getClass().getName();
    }

    @Override
    public List<String> fieldNames() {
        return List.of(fieldName);
    }

    @Override
    public boolean hasField(String name) {
        // Besides an exact match, a request such as "ID" finds field "id" through its lowercase
        // form, unless the properties helper turns that lookup off.
        return fieldName.equals(name) || !SystemPropertiesHelper.skipSecondLookup() && fieldName.equals(name.toLowerCase());
    }

    @Override
    public @Nullable Object readField(String name) {
        // A missing field and a null value both yield null.
        return hasField(name) ? value : null;
    }
}
