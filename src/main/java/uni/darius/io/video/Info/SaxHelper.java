/*
 * Parses an XML document into a flat list of entries in document order, one per element plus one
 * per run of text outside any open element. startDocument must run first because it creates the
 * list, so getPersons returns null until a parse has started. startElement, characters and
 * endElement share the current entry and the tagName marker. Nesting is not kept: for
 * <p>a<b>c</b>d</p> the list becomes p with "a", b with "c", then a "text" entry with "d".
 */
package uni.darius.io.video.Info;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * xml文件读取工具
 */

public class SaxHelper extends DefaultHandler {


    private Person person;
    private ArrayList<Person> persons;
    /**
     * Non-null only between an element's start and its end. characters uses it to choose between
     * the current element and a separate text entry.
     */
    private String tagName = null;


    @Override
    public void startDocument() throws SAXException {
        persons = new ArrayList<Person>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        person = new Person();
        persons.add(person);
        person.label = localName;
        // The attribute JSONObject is set only when attributes exist, so elements without
        // attributes leave Person.attribute untouched.
        if(attributes!=null&&attributes.getLength()>0){
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < attributes.getLength(); i++) {
                jsonObject.put(attributes.getLocalName(i),attributes.getValue(i));
            }
            person.attribute = jsonObject;
        }
        tagName = localName;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        String content = new String(ch, start, length);
        if (tagName != null) {
            // SAX may report one text run in several chunks. The first chunk is assigned and later
            // chunks are appended.
            if (TextUtils.isEmpty(person.content)) {
                person.content = content;
            } else {
                person.content += content;
            }
        }else{
            // Text that comes after a child element closes cannot be attached to its parent,
            // because endElement cleared the state. It is stored as its own entry labelled "text".
            person = new Person();
            persons.add(person);
            person.label = "text";
            person.content = content;
            person = null;
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        person = null;
        tagName = null;

    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    public ArrayList<Person> getPersons() {
        return persons;
    }
}
