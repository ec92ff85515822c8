/*
 * Comparator that orders operators by their match score against a keyword and region, highest
 * score first.
 */
package app.ui;

import com.ixvavik.rc.model.Operator;
import com.ixvavik.rc.ui.activity.OperatorSelectionActivity;

import java.util.Comparator;

/** 按匹配得分从高到低排序运营商。 */
public final class OperatorComparator implements Comparator {

    public final OperatorSelectionActivity activity;
    public final String keyword;
    public final String region;

    public OperatorComparator(OperatorSelectionActivity activity,
                              String keyword, String region) {
        this.activity = activity;
        this.keyword = keyword;
        this.region = region;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        Operator op1 = (Operator) o1;
        Operator op2 = (Operator) o2;
        // Scores are recomputed on every comparison, so sorting n operators calls matchScore twice
        // per comparison.
        int score1 = OperatorSelectionActivity.matchScore(op1, keyword, region);
        int score2 = OperatorSelectionActivity.matchScore(op2, keyword, region);
        // Arguments are swapped for descending order: scores 7 and 3 give compare(3, 7) = -1, so
        // the first operator sorts ahead; equal scores give 0.
        return Integer.compare(score2, score1);
    }
}
