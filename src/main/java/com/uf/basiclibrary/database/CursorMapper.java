/*
 * Turns each row of a database cursor into a new object by reflection, copying columns into the
 * class's public fields whose names match a column name. A column is read only for fields of boxed
 * Integer, String, Long, Double, Float or Short type. Rows are read from the cursor's current
 * position onward.
 */
package com.uf.basiclibrary.database;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class CursorMapper<T> {

    /**
     * Returns null for a null cursor and an empty list when no rows remain. The class needs an
     * accessible no-argument constructor, because newInstance runs once per row; reflection
     * failures are thrown to the caller.
     */
    public List<T> toList(Cursor cursor, Class clazz) throws InstantiationException, IllegalAccessException {
        List<T> result = null;
        if (cursor != null) {
            result = new ArrayList<>();
            // getFields lists only public fields, including inherited ones, so private fields are
            // never filled.
            List<Field> fields = Arrays.asList(clazz.getFields());
            // moveToNext moves forward one row per pass and returns false after the last row,
            // which ends the loop.
            while (cursor.moveToNext()) {
                Iterator<Field> iterator = fields.iterator();
                T item = (T) clazz.newInstance();
                Object value = null;
                while (iterator.hasNext()) {
                    Field field = iterator.next();
                    // Static fields are shared by every instance, so they are not written per row.
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    int columnIndex = cursor.getColumnIndex(field.getName());
                    // getColumnIndex returns -1 when the cursor has no column with that name, so
                    // such a field keeps its default value.
                    if (columnIndex == -1) {
                        continue;
                    }
                    Class<?> fieldType = field.getType();
                    if (fieldType.equals(Integer.class)) {
                        value = cursor.getInt(columnIndex);
                    } else if (fieldType.equals(String.class)) {
                        value = cursor.getString(columnIndex);
                    } else if (fieldType.equals(Long.class)) {
                        value = cursor.getLong(columnIndex);
                    } else if (fieldType.equals(Double.class)) {
                        value = cursor.getDouble(columnIndex);
                    } else if (fieldType.equals(Float.class)) {
                        value = cursor.getFloat(columnIndex);
                    } else if (fieldType.equals(Short.class)) {
                        value = cursor.getShort(columnIndex);
                    }
                    field.set(item, value);
                }
                result.add(item);
            }
        }
        return result;
    }
}
