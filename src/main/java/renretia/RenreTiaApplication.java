/*
 * Builds the one application injector on first request, under the class lock. An event bus, a
 * resource aggregator and a Fig are made once and bound in a small injector. That injector only
 * fills members of the ServiceLoader modules, and the same instances are bound again in the
 * application injector, so both see the same objects. A servlet module maps /resources, /apps and
 * /services. The loaded modules follow it in priority order, and the watch service starts once the
 * injector exists.
 */
package renretia;

import com.google.common.eventbus.EventBus;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.multibindings.Multibinder;
import com.google.inject.servlet.GuiceServletContextListener;
import com.sun.jersey.api.core.ResourceConfig;
import com.sun.jersey.guice.JerseyServletModule;
import com.sun.jersey.guice.spi.container.servlet.GuiceContainer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.content.harvesting.ResourceWatcher;
import renretia.content.harvesting.WatchService;
import renretia.fig.Fig;
import renretia.search.QueryServlet;
import renretia.web.ResourceAggregator;

/**
 * Starts the framework: the modules listed as services of RenreTiaModule, highest priority first,
 * get their members injected, then the application injector is made from them once.
 */
public class RenreTiaApplication extends GuiceServletContextListener {

    private static final Logger logger = LoggerFactory.getLogger(RenreTiaApplication.class);

    /**
     * Set by every constructor call, so it holds the last instance made, whether the container or
     * getInstance made it.
     */
    private static RenreTiaApplication instance;
    /**
     * Static and shared by every instance, so the injector is built once per class loader however
     * many listeners exist.
     */
    private static Injector injector;

    public RenreTiaApplication() {
        instance = this;
    }

    public static synchronized RenreTiaApplication getInstance() {
        // When no instance exists yet, the new instance's constructor stores itself in the static
        // field, so later calls return it.
        return instance != null ? instance : new RenreTiaApplication();
    }

    @Override
    public Injector getInjector() {
        // The class lock matches the lock of the static getInstance, so building and looking up
        // the instance never interleave.
        synchronized (RenreTiaApplication.class) {
            if (injector == null) {
                EventBus eventBus = new EventBus();
                ResourceAggregator aggregator = new ResourceAggregator();
                Fig fig = new Fig();
                // The instances are made outside the module so both injectors bind the very same
                // objects; a module's injected event bus is then the one the application posts to.
                Module shared = binder -> {
                    binder.bind(EventBus.class).toInstance(eventBus);
                    binder.bind(ResourceAggregator.class).toInstance(aggregator);
                    binder.bind(Fig.class).toInstance(fig);
                };
                // Used only to inject members into the loaded modules before they configure, so
                // fields such as the event bus are set when configure runs.
                Injector moduleInjector = Guice.createInjector(shared);
                List<Module> modules = new ArrayList<>(List.of(shared, new JerseyServletModule() {
                    @Override
                    protected void configureServlets() {
                        // Declares the set binding even when no module contributes a watcher, so
                        // an empty set of ResourceWatcher can still be injected.
                        Multibinder.newSetBinder(binder(), ResourceWatcher.class);
                        serve("/resources/*").with(ResourceAggregator.class);
                        serve("/apps/*").with(QueryServlet.class);
                        // Jersey serves the REST resources under /services, with WADL generation
                        // turned off.
                        serve("/services/*").with(GuiceContainer.class, Map.of(ResourceConfig.FEATURE_DISABLE_WADL, "true"));
                    }
                }));
                for (RenreTiaModule module : loadModules()) {
                    logger.info("Loading module {}", module.getClass().getName());
                    // Must come before the module is added, so its injected fields are filled when
                    // Guice later calls configure.
                    moduleInjector.injectMembers(module);
                    modules.add(module);
                }
                injector = Guice.createInjector(modules);
                // Started only after the injector is complete, so the watch service can resolve
                // everything the modules bound.
                injector.getInstance(WatchService.class).start();
            }
            return injector;
        }
    }

    /**
     * Package-level so the order can be checked on its own; ServiceLoader makes new module
     * instances on every call.
     */
    static List<RenreTiaModule> loadModules() {
        List<RenreTiaModule> modules = new ArrayList<>();
        ServiceLoader.load(RenreTiaModule.class).forEach(modules::add);
        // Enums compare by declaration order, so HIGHEST modules sort first and LOWEST last; equal
        // priorities keep ServiceLoader order, since the sort is stable.
        modules.sort(Comparator.comparing(RenreTiaModule::getPriority));
        return modules;
    }
}
