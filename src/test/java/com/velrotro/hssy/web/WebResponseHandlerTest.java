/*
 * Feeds WebResponse objects to WebResponseHandler.parse and checks the bean placed in
 * getResultObj. A subclassed handler reads the JSON into its own generic type; a handler built
 * with new and a tag reads it only through the parser that setParser gave it.
 */
package com.velrotro.hssy.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velrotro.hssy.bean.PilePort;
import com.velrotro.hssy.bean.PushSettting;
import com.velrotro.hssy.web.parser.PushSetttingParser;

import org.junit.Test;

import java.util.List;

/** How an answer's raw result becomes the handler's T: Gson for the handler's own type, or the parser given. */
public class WebResponseHandlerTest {

    @Test
    public void resultIsReadIntoTheHandlersTypeToleratingEmptyNumbers() {
        // The empty braces make an anonymous subclass, so List<PilePort> stays recorded in the
        // class's generic superclass and can be found by reflection.
        WebResponseHandler<List<PilePort>> handler = new WebResponseHandler<List<PilePort>>() {
        };
        // The first port sends "" for portSequence; the second sends a number and no portStatus.
        WebResponse<List<PilePort>> response = new WebResponse<List<PilePort>>("0", "ok",
                "[{\"portSequence\":\"\",\"pileCode\":\"P001\",\"portStatus\":2},{\"portSequence\":3,\"pileCode\":\"P002\"}]");
        handler.parse(response);
        List<PilePort> ports = response.getResultObj();
        assertEquals(2, ports.size());
        // The empty string is read as 0 instead of failing the whole parse.
        assertEquals(0, ports.get(0).getPortSequence());
        assertEquals("P001", ports.get(0).getPileCode());
        assertEquals(2, ports.get(0).getPortStatus());
        assertEquals(3, ports.get(1).getPortSequence());

        // A null raw result gives a null bean and no exception.
        WebResponse<List<PilePort>> empty = new WebResponse<List<PilePort>>("0", "ok", null);
        handler.parse(empty);
        assertNull(empty.getResultObj());
    }

    /** A handler made without a subclass cannot tell its T: only its parser gives the bean. */
    @Test
    public void aGivenParserReadsTheResult() {
        // Here the type argument is erased, so PushSetttingParser is the only way the JSON becomes
        // a PushSettting.
        WebResponseHandler<PushSettting> handler = new WebResponseHandler<PushSettting>("push");
        handler.setParser(new PushSetttingParser());
        WebResponse<PushSettting> response = new WebResponse<PushSettting>("0", "",
                "{\"trading\":true,\"circle\":false,\"system\":true}");
        handler.parse(response);
        assertTrue(response.getResultObj().isTrading());
        assertFalse(response.getResultObj().isCircle());
        assertTrue(response.getResultObj().isSystem());
    }
}
