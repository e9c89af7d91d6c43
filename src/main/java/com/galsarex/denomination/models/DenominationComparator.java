package com.galsarex.denomination.models;

import com.galsarex.denomination.Utils.Utils;

import java.util.Comparator;

public class DenominationComparator implements Comparator<String> {
    // Numeric labels sort in descending order of value,
    // other labels alphabetically
    public int compare(String a, String b)
    {
        // Numeric pairs compare by int value, so "05" and "5" tie and a TreeMap keeps only one;
        // mixed pairs compare as strings.
        if (Utils.isNumeric(a) && Utils.isNumeric(b))
            return Integer.valueOf(b).compareTo(Integer.valueOf(a));
        else
            return a.compareTo(b);
    }

    @Override
    public boolean equals(Object obj) {
        // Only the same instance counts as equal.
        return (this == obj);
    }
}
