package pl.garvafen.instafetchpro.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.garvafen.instafetchpro.util.ErrorLogger;

@RunWith(RobolectricTestRunner.class)
public class InstaFetchApplicationTest {

	@Test
	public void anUncaughtExceptionIsLogged() throws Exception {
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("Crash on a worker.");
		});
		thread.start();
		thread.join();

		assertTrue(ErrorLogger.getLogs(RuntimeEnvironment.getApplication()).contains("Crash on a worker."));
	}
}
