package unnamed;

import org.json.JSONObject;

/**
 * An article scored by the score server, with the feeds it was asked for. Sorting puts the highest
 * score first.
 */
public class ScoredPlace implements Comparable<ScoredPlace> {

    public final String feeds;
    public final int score;
    public final JSONObject item;

    public ScoredPlace(String feeds, int score, JSONObject item) {
        this.feeds = feeds;
        this.score = score;
        this.item = item;
    }

    @Override
    public int compareTo(ScoredPlace other) {
        // Swapping the arguments gives highest-first order. Integer.compare cannot overflow the
        // way subtracting scores can.
        return Integer.compare(other.score, score);
    }
}
