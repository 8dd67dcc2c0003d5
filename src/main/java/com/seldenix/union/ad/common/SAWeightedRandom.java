/*
 * Picks one object from a list at random, with probability proportional to its weight. The
 * constructor reads each weight once and lays the weights out as consecutive half-open ranges.
 * random() draws a number below the total and returns the object whose range holds it.
 */
package com.seldenix.union.ad.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SAWeightedRandom<T extends SAWeightedObject> {

    private final List<SAWeightRange> weightRanges;

    private final List<T> objects;

    private Integer totalWeight = 0;

    private final Random random = new Random(System.currentTimeMillis());

    public SAWeightedRandom(List<T> objects) {
        this.objects = objects;
        List<SAWeightRange> ranges = new ArrayList<>();
        for (T o : objects) {
            Integer weight = o.objectWeight();
            SAWeightRange range = new SAWeightRange(totalWeight, totalWeight + weight);
            totalWeight = totalWeight + weight;
            ranges.add(range);
        }
        this.weightRanges = ranges;
    }

    /**
     * Weights 3, 0 and 5 give ranges [0,3), [3,3) and [3,8). A draw of 5 returns the third object,
     * and the zero-weight one is never chosen. A total of zero or less returns null.
     */
    public T random() {
        if (this.totalWeight <= 0) {
            return null;
        }
        Integer index = this.random.nextInt(this.totalWeight);
        for (int i = 0; i < this.weightRanges.size(); i++) {
            SAWeightRange range = this.weightRanges.get(i);
            if (range.isInRange(index)) {
                return this.objects.get(i);
            }
        }
        return null;
    }

    public static class SAWeightRange {
        private final Integer left;
        private final Integer right;

        public SAWeightRange(Integer left, Integer right) {
            this.left = left;
            this.right = right;
        }

        public boolean isInRange(Integer weight) {
            return left <= weight && weight < right;
        }
    }
}
