package server.model.json;

/**
 * The wallet service's reply to a payment request.
 */
public class PaymentRequest {

	public String error;
	public String code;
}
