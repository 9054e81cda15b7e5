/*
 * Pins the full-text query format: each usable word becomes a quoted prefix term, and the terms
 * are joined with AND.
 */
package pl.garvafen.instafetchpro.app.services;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FtsQueryBuilderTest {

	@Test
	public void joinsPrefixTermsAndDropsShortAndInvalidOnes() {
		// "x" is dropped as too short, and each remaining word gets a trailing * for prefix
		// matching.
		assertEquals("\"web*\" AND \"dev*\"", FtsQueryBuilder.buildQuery("web dev x"));
		// The apostrophe and hyphen split the input into don, t and stop. The lone t is dropped
		// and the ! is stripped.
		assertEquals("\"don*\" AND \"stop*\"", FtsQueryBuilder.buildQuery("don't-stop!"));
		// When every word is dropped the result is an empty string, whereas empty input throws
		// below.
		assertEquals("", FtsQueryBuilder.buildQuery("a ?"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesAnEmptyQuery() {
		FtsQueryBuilder.buildQuery("");
	}
}
