package unnamed;

public abstract class PaddedNumberWriter extends NumberWriterBase {

	/**
	 * Computes the value from the given arguments, passes it to
	 * {@link #appendDigits} and then appends its wrapped low part,
	 * left-padded with zeros.
	 */
	public final void appendPadded(StringBuilder sb, int length, int value) {
		value = ViewModelProviderCompat.computeValue(length, value, (WriterConfig) ((ViewModelProviderCompat) source).config);
		appendDigits(sb, value);
		value = wrapValue(value);

		// one '0' for every power of ten from 100000 down to 10 that is larger than the value
		int powerOfTen = 100000;
		// With the value 42 this appends four zeros, giving "000042". Any wrapped value from 0 to
		// 99999 comes out six characters long.
		for (int i = 0; i < 5; i++) {
			if ((value / powerOfTen) == 0) {
				sb.append('0');
			}
			powerOfTen /= 10;
		}
		sb.append(value);
	}

	/**
	 * Keeps the low five decimal digits, so 1234567 becomes 34567.
	 */
	public int wrapValue(int i) {
		return (i % 100000);
	}

	public abstract void appendDigits(StringBuilder sb, int value);

	public PaddedNumberWriter(WriterConfig config) {
		super(config);
	}

}
