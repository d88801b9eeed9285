/*
 * Records one send outcome: a state code, plus error text that is null on success.
 */
package fr.belradex.bdfserver.email;

public class SendReport {

    private final int state;
    private final String errorMessage;


    public SendReport(int state, String errorMessage) {
        this.state = state;
        this.errorMessage = errorMessage;
    }

    public int getState() {
        return state;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

}
