/*
 * Sums a list of width representations into one CSS width. Relative widths are scaled into a
 * single percentage, fixed widths are totalled per unit, and when more than one part is non-zero
 * the parts are joined into a calc() expression. The totals live in fields and are not reset, so a
 * second compute on the same instance adds to the earlier sums. The settings supply the parent
 * width and whether a null list falls back to the 3cm default.
 */
package ro.dalvetec.ecss.webapp.attributes.width;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import ro.dalvetec.ecss.extensions.api.WidthRepresentation;
import ro.dalvetec.ecss.extensions.api.WidthRepresentation.Unit;
import ro.dalvetec.ecss.webapp.UrlUtils;

/**
 * Combines width representations.
 */
public class TableWidthCalculator {
	private final static String DEFAULT_WIDTH = "3cm";

	private float percent = 0;
	/**
	 * Fixed-width totals per unit; EnumMap iterates in Unit declaration order, which fixes the
	 * order of the terms inside calc().
	 */
	private final Map<Unit, Float> unitWidths = new EnumMap<>(Unit.class);
	
	private final TableWidthInfo settings;

	/**
	 * Constructor.
	 *
	 * @param settings the settings
	 */
	public TableWidthCalculator(TableWidthInfo settings) {
		super();
		this.settings = settings;
	}

	/**
	 * Add the given width / accumulate, return the total as a css value
	 * (calc expression or single unit value)
	 *
	 * @param width the width representations
	 * @return the calculated css width or null
	 */
	public String compute(List<WidthRepresentation> width) {
	  final String result;
		// A non-null but empty list on a fresh instance still goes through buildCss and yields
		// 3cm.
		if (width != null) {
			for (WidthRepresentation wr : width) {
			  accumulate(wr);
			}
			result = buildCss();
		} else if (settings.useDefaultWidth) {
		  result = DEFAULT_WIDTH;
		} else {
		  result = null;
		}
		return result;
	}

	@SuppressWarnings("boxing")
  private void accumulate(WidthRepresentation wr) {
		float relativeWidth = wr.getRelativeWidth();
		float fixedWidth = wr.getFixedWidth();
		if (relativeWidth != 0) {
			// A relative width of 0.5 that is not relative to the parent becomes 20 with
			// parentWidth 40; marked relative to the parent, it becomes 50.
			if (! wr.isRelativeToParent() && (settings != null && settings.parentWidth != null)) {
				relativeWidth *= settings.parentWidth;
			} else if(wr.isRelativeToParent()) {
				relativeWidth *= 100;
			}
			percent += relativeWidth;
		} else if (fixedWidth != 0) {
			WidthRepresentation.Unit unit = wr.getFixedWidthUnit();
			Float val = unitWidths.getOrDefault(unit, 0f);
			unitWidths.put(unit, val + fixedWidth);
		} else {
			// Neither a relative nor a fixed width: count the default 3cm.
			Float val = unitWidths.getOrDefault(Unit.CENTIMETER, 0f);
			// A representation with neither a relative nor a fixed width adds 3 to the centimetre
			// total.
			unitWidths.put(Unit.CENTIMETER, val + 3);
		}
	}

	private Optional<String> percentPart() {
		if (percent != 0) {
			return Optional.of(UrlUtils.formatNumber(percent) + "%");
		}
		return Optional.empty();
	}

	private Optional<String> unitPart(Unit unit) {
		Float unitsWidth = unitWidths.get(unit);
		if (unitsWidth != 0) {
			return Optional.of(UrlUtils.formatNumber(unitsWidth) + unit);
		}
		return Optional.empty();
	}

	private String buildCss() {
		List<Optional<String>> widths = new ArrayList<>(unitWidths.size() + 1);
		widths.add(percentPart());
		for (Unit unit : unitWidths.keySet()) {
			widths.add(unitPart(unit));
		}

		// Zero parts are dropped, so a single remaining part is returned bare, and two parts, such
		// as 20% and a centimetre total, become calc() of both joined by "+".
		widths.removeIf((Optional<String> str) -> str.isPresent() == false);

		String result;
		if (widths.isEmpty()) {
			result = DEFAULT_WIDTH;
		} else if(widths.size() == 1){
		  result = widths.get(0).orElse(DEFAULT_WIDTH);
		} else {
			String sum = widths.stream()
					.map(Optional::get)
					.collect(Collectors.joining("+"));
			result = "calc(" + sum + ")";
		}
		return result;
	}

}
