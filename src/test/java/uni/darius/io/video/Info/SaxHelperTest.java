/*
 * Feeds a small document to SaxHelper through a namespace-aware SAX parser and checks the Person
 * list it collects.
 */
package uni.darius.io.video.Info;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
public class SaxHelperTest {

    @Test
    public void everyElementAndStrayTextBecomesOnePersonInOrder() throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        SaxHelper helper = new SaxHelper();
        factory.newSAXParser().parse(new InputSource(new StringReader("<a id=\"1\"><b x=\"2\" y=\"3\">hi</b>tail</a>")), helper);
        StringBuilder read = new StringBuilder();
        for (Person person : helper.getPersons()) {
            read.append(person.label).append('|').append(person.content).append('|').append(person.attribute).append(' ');
        }
        // The parent a gets no content of its own: the text after its child b becomes a separate
        // entry labelled text with null attributes, and entries come in start order.
        assertEquals("a|null|{\"id\":\"1\"} b|hi|{\"x\":\"2\",\"y\":\"3\"} text|tail|null ", read.toString());
    }
}
