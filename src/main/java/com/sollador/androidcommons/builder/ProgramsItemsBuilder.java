package com.sollador.androidcommons.builder;

import android.content.Context;
import android.database.Cursor;

import com.sollador.androidcommons.domain.DisplayRow;
import com.sollador.androidcommons.domain.Module;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one {@link DisplayRow} from each ProgramsItems row: its module, label and source, and
 * every column as a String in the row's extras.
 */
public class ProgramsItemsBuilder implements Builder<DisplayRow> {

    @Override
    public List<DisplayRow> build(Context context, Cursor cursor) {
        List<DisplayRow> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            DisplayRow row = new DisplayRow();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.addExtra(cursor.getColumnName(i), cursor.getString(i));
            }
            row.setModule(new Module(row.getExtras().getString("module")));
            row.setLabel(row.getExtras().getString("label"));
            row.setSource(row.getExtras().getString("source"));
            rows.add(row);
        }
        return rows;
    }
}
