// Stand-in (stubs/server): plain article pages for local runs, not real web pages.
package stubserver;

/**
 * STAND-IN content: a few short plain article pages that the stand-in server serves under
 * /pages/N, so that runs have pages to save.
 */
final class Pages {

	/** Each page: its title, then its paragraphs. */
	static final String[][] PAGES = {
			{ "Why Bread Dough Needs Time",
					"Yeast works slowly. In a cool kitchen a dough can take most of a day to double, and that is not a fault of the baker.",
					"While the dough rests, enzymes break starch into sugars that the yeast can eat. The long rest also lets gluten line up on its own, so less kneading is needed.",
					"Bakers who are in a hurry add more yeast, but the loaf then tastes flat. Time is the cheapest ingredient in the recipe." },
			{ "A Short History of the Lighthouse",
					"The first lighthouses were simple fires burning on hills near busy harbours. Sailors steered by them at night and kept away from the rocks.",
					"Later towers used oil lamps and polished mirrors. The great change came with glass lenses that gathered the light into a narrow beam seen from far away.",
					"Today most lights run on their own and no keeper lives in the tower. Many of the old buildings are now museums that visitors can climb." },
			{ "How Bees Find Their Way Home",
					"A honey bee can fly several kilometres from its hive and still return. It remembers the position of the sun and the shapes of the land it has crossed.",
					"When a forager finds good flowers, it tells the others with a dance on the comb. The angle of the dance points to the food and its length tells the distance.",
					"On cloudy days bees read the pattern of polarised light in the sky, which is still there when the sun itself is hidden." },
			{ "The Quiet Work of Street Trees",
					"A row of trees along a street does more than look pleasant. Leaves shade the pavement and can make a summer afternoon several degrees cooler.",
					"Roots soak up rain that would otherwise rush into the drains. Birds and insects find food and shelter in the branches above the traffic.",
					"Cities that plant trees early and care for them well save money on cooling and flood repairs for many years." } };

	private Pages() {
	}

	static String page(int index) {
		String[] page = PAGES[index];
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(page[0])
				.append("</title></head><body><nav><a href=\"/pages/0\">Home</a></nav><article><h1>").append(page[0]).append("</h1>");
		for (int i = 1; i < page.length; i++) {
			html.append("<p>").append(page[i]).append("</p>");
		}
		return html.append("</article><footer>Stand-in pages for local runs.</footer></body></html>").toString();
	}
}
