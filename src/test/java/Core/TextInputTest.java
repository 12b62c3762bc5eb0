package Core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextInputTest {
    private static TextInput typed(int mode, String keys) {
        // The field holds at most 10 characters, so typing "nguyen van an" keeps only "nguyen
        // van".
        TextInput field = new TextInput("", 10, mode);
        for (char c : keys.toCharArray()) {
            field.keyPressed(c);
        }
        return field;
    }

    @Test
    public void charactersAreKeptUpToTheMaximumAndClearDeletesTheLast() {
        TextInput field = typed(0, "nguyen van an");
        assertEquals("nguyen van", field.getText());
        // Key 17 deletes the last character, and on an empty field it leaves the text empty.
        field.keyPressed(17);
        assertEquals("nguyen va", field.getText());
        field.keyPressed(18); // commands are not characters
        assertEquals("nguyen va", field.getText());
        TextInput empty = typed(0, "");
        empty.keyPressed(17);
        assertEquals("", empty.getText());
    }

    @Test
    public void aDigitsFieldTakesOnlyAPhoneNumber() {
        // The letters a and b are dropped, while '+' and the digits are kept.
        assertEquals("+84912", typed(TextInput.DIGITS, "+84a9b12").getText());
    }
}
