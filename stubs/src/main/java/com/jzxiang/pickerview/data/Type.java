// Stand-in for TimePickerDialog (com.jzxiang.pickerview.data.Type): which fields the dialog picks.
package com.jzxiang.pickerview.data;

public enum Type {
    ALL, YEAR_MONTH_DAY, YEAR_MONTH
}
