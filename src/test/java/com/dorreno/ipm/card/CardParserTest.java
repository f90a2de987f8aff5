package com.dorreno.ipm.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class CardParserTest {

    @Test
    public void fieldsComeFromTheRecognizedLines() {
        CardInfo card = CardParser.parse(new ArrayList<>(Arrays.asList(
                "欧阳明华", "张伟", "ACME Co., Ltd.", "销售部 区域经理", "Tel +86-10-1234 5678",
                "13812345678", "mail: zhang@acme.cn")));
        assertEquals("张伟", card.name);
        assertEquals("ACME CO., LTD.", card.company);
        assertEquals("销售部 区域经理", card.department);
        assertEquals("销售部 区域经理", card.position);
        assertEquals(Arrays.asList("+86-10-12345678", "13812345678"), card.phones);
        assertEquals("mail: zhang@acme.cn", card.email);
        assertEquals(7, card.all.size());
    }

    @Test
    public void aThreeCharacterNameWinsAndLatinNamesAreTheFallback() {
        assertEquals("李小龙", CardParser.parse(Arrays.asList("张伟", "李小龙", "王五")).name);
        CardInfo card = CardParser.parse(Arrays.asList("John Smith", "Senior Engineer"));
        assertEquals("John Smith", card.name);
        assertEquals("SENIOR ENGINEER", card.position);
        assertNull(card.company);
        assertEquals(Collections.emptyList(), card.phones);
        assertNull(CardParser.parse(Collections.<String>emptyList()));
    }
}
