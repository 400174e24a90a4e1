import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ListenerRegistryTest {

    private static Binding binding(String name) {
        CacheEntry entry = new CacheEntry();
        entry.name = name;
        return new Binding(new BenchmarkTask(), entry);
    }

    @Test
    public void boundJobsAreFoundByTheirEntryNameOrTheirKeyUntilRemoved() {
        ListenerRegistry registry = new ListenerRegistry();
        Binding first = binding("first");
        Binding second = binding("second");
        registry.addListener(first);
        registry.addListener(second);

        assertSame(second, registry.findByName("second"));
        assertSame(first, registry.findByKey(first.getKey()));

        registry.removeListener(second);
        assertNull(registry.findByName("second"));
        assertNull(registry.findByKey(second.getKey()));
    }
}
