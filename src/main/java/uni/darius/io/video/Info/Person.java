/*
 * A plain record the SAX handler fills; nothing here sets or checks a field.
 */
package uni.darius.io.video.Info;

import com.alibaba.fastjson.JSONObject;

/**
 * One element or stray text run read by SaxHelper.
 */
public class Person {

    public String label;
    public String content;
    public JSONObject attribute;
}
