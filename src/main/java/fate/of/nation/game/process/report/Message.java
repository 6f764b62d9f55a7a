package fate.of.nation.game.process.report;

import java.io.Serializable;

/**
 * A diplomatic message as it stands in a turn report, made from an OrderSendMessage when the turn is
 * processed. The type codes are the OrderSendMessage TYPE_ constants; value is the gold of a gift.
 * An empty message text means the stock text of the type is shown.
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 4771693385027140462L;

	private int turn;
	private int fromId;
	private int toId;
	private String message;
	private int type;
	private int value;

	public Message(int turn, int fromId, int toId, String message) {
		this.turn = turn;
		this.fromId = fromId;
		this.toId = toId;
		this.message = message;
	}

	public int getTurn() {
		return turn;
	}

	public int getFromId() {
		return fromId;
	}

	public int getToId() {
		return toId;
	}

	public String getMessage() {
		return message;
	}

	public int getType() {
		return type;
	}

	public int getValue() {
		return value;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
