/*
 * Input filter for a money-style amount field that admits only digits and one decimal point. It
 * allows at most two digits after the point, forbids a leading point or a leading zero followed by
 * a digit, and caps the value at the int maximum. Each rejection returns either an empty string or
 * the replaced span of dest, so the edit has no visible effect.
 */
package at.gateway.aiyunjiayuan.widget;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashierInputFilter implements InputFilter{
    Pattern mPattern=Pattern.compile("([0-9]|\\.)*");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText=source.toString();
        String destText=dest.toString();
        // An empty source is a deletion, and returning "" lets it go through unchanged.
        if (TextUtils.isEmpty(sourceText)){
            //输入空
            return "";
        }

        //处理只能输入数字和小数点
        Matcher matcher=mPattern.matcher(source);
        //已经存在小数点的情况下，只能输入数字
        if(destText.contains(POINTER))
        {
            if(!matcher.matches()){
                return "";
            }else{
                if(sourceText.contains(POINTER)){//已经输入小数点的情况下，只能输入数字
                    return "";
                }
            }
            //小数点后两位只能输入两位
            int index = destText.indexOf(POINTER);
            // This counts the characters between the point and the edit position. For dest "12.34"
            // with the cursor at the end, index is 2 and dend is 5, so len is 3 and the keystroke
            // is dropped.
            int len=dend-index;
            if(len>POINTER_LENGTH)
            {
                return dest.subSequence(dstart, dend);
            }
        }
        else
        {
            //没有输入小数点的情况下，只能输入小数点和数字，但首位不能输入小数点和0
            if(!matcher.matches()){
                return "";
            }else
            {
                if(POINTER.equals(source.toString())  &&  "".equals(destText))//首位不能输入小数点
                {
                    return "";
                }

                // When dest is exactly "0", only a point may follow, so "0" becomes "0." but never
                // "05".
                if(!POINTER.equals(source.toString())  &&  ZERO.equals(destText))//首位不能输入0
                {
                    return "";
                }
            }
        }

        // This joins source to the end of dest whatever the cursor position. For example,
        // "2147483647" plus "0" exceeds MAX_VALUE and is rejected.
        if(Double.parseDouble(destText+sourceText)>MAX_VALUE){
            return dest.subSequence(dstart, dend);
        }

        return dest.subSequence(dstart, dend) + sourceText;

    }
    private static final int POINTER_LENGTH=2;
    private static final String POINTER=".";
    private static final String ZERO="0";
    private static final int MAX_VALUE=2147483647;//设定最大值
}
