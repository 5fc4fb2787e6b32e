package com.jalnoren.plugin.googleverify;

/**
 * The check's built-in answer pictures and the answer views of the dialog.
 */
public class AnswerImages {

    /**
     * The answer pictures, numbered from 1 in the question banks' rightAnswer: picture n shows
     * colour (n - 1) / 3 of red, orange, yellow, green, blue, purple, pink, brown, black, in
     * shape (n - 1) % 3 of circle, square, triangle.
     */
    public static final int[] answerResIds = {
            R.drawable.verify_answer_01,
            R.drawable.verify_answer_02,
            R.drawable.verify_answer_03,
            R.drawable.verify_answer_04,
            R.drawable.verify_answer_05,
            R.drawable.verify_answer_06,
            R.drawable.verify_answer_07,
            R.drawable.verify_answer_08,
            R.drawable.verify_answer_09,
            R.drawable.verify_answer_10,
            R.drawable.verify_answer_11,
            R.drawable.verify_answer_12,
            R.drawable.verify_answer_13,
            R.drawable.verify_answer_14,
            R.drawable.verify_answer_15,
            R.drawable.verify_answer_16,
            R.drawable.verify_answer_17,
            R.drawable.verify_answer_18,
            R.drawable.verify_answer_19,
            R.drawable.verify_answer_20,
            R.drawable.verify_answer_21,
            R.drawable.verify_answer_22,
            R.drawable.verify_answer_23,
            R.drawable.verify_answer_24,
            R.drawable.verify_answer_25,
            R.drawable.verify_answer_26,
            R.drawable.verify_answer_27
    };

    /** The six answer views, in the order the dialog shows the answers. */
    public static final int[] optionIds = {
            R.id.verify_option_1, R.id.verify_option_2, R.id.verify_option_3,
            R.id.verify_option_4, R.id.verify_option_5, R.id.verify_option_6
    };
}
