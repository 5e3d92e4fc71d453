/*
 * Reports, as one boolean, whether the user accepted or refused the agreement.
 */
package com.s.core.dialog;

public interface AgreementChoiceListener {
    void ChosenResult(boolean accepted);
}
