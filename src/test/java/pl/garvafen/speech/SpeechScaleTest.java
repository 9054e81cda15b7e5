package pl.garvafen.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpeechScaleTest {

	@Test
	public void middleOfTheSliderIsNormalAndTheEndsStayUsable() {
		assertEquals(1.0f, SpeechScale.fromProgress(50), 1e-6f);
		assertTrue(SpeechScale.fromProgress(0) > 0f);
		assertTrue(SpeechScale.fromProgress(0) < 1f && SpeechScale.fromProgress(100) > 1f);
	}
}
