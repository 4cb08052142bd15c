// Stand-in for the platform: the internationalisation service; keeps the enabled languages in memory
// (the host's part enables them).
package kd.bos.inte.api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IInteServiceStandIn implements IInteService {
    private final List<EnabledLang> enabledLangs = new CopyOnWriteArrayList<>();

    public void enableLang(EnabledLang lang) {
        enabledLangs.removeIf(old -> old.getNumber().equals(lang.getNumber()));
        enabledLangs.add(lang);
    }

    public void disableLang(String number) {
        enabledLangs.removeIf(old -> old.getNumber().equals(number));
    }

    @Override
    public List<EnabledLang> getEnabledLang() {
        return new ArrayList<>(enabledLangs);
    }
}
