/*
 * Every read reparses the manager's current license string into a Typesafe Config, then returns
 * the whole tree, its id, or its limits or infos object. Both POST routes reduce their input to a
 * string and hand it to GridLicenseManager.applyNewLicense, whose future becomes the response. All
 * routes need an authenticated user.
 */
package org.renvano.internal.rest.license;

import static java.util.concurrent.CompletableFuture.completedFuture;
import static java.util.concurrent.CompletableFuture.failedFuture;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigException;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigRenderOptions;
import com.typesafe.config.ConfigValueFactory;
import io.micronaut.context.annotation.Replaces;
import io.micronaut.http.annotation.Body;
import io.micronaut.http.annotation.Consumes;
import io.micronaut.http.annotation.Controller;
import io.micronaut.http.annotation.Get;
import io.micronaut.http.annotation.Post;
import io.micronaut.http.annotation.Produces;
import io.micronaut.security.annotation.Secured;
import io.micronaut.security.utils.SecurityService;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.rest.api.license.License;
import org.apache.ignite.internal.rest.api.license.LicenseId;
import org.apache.ignite.internal.rest.api.license.LicenseInfo;
import org.apache.ignite.internal.rest.api.license.LicenseLimits;
import org.renvano.internal.license.GridLicenseManager;
import org.renvano.internal.license.LicenseFeatureChecker;
import org.renvano.internal.license.LicenseViolationException;
import org.renvano.internal.license.LicenseWithSignature;

/**
 * License management over REST: the current license, its id, infos, limits and features, and applying a new license
 * (as JSON or as raw text). It serves the features route of {@link LicenseFeatureController}, which it takes the place
 * of, as both answer it at the same path.
 */
@Controller("/management/v1/license")
@Replaces(LicenseFeatureController.class)
public class LicenseController extends LicenseFeatureController {
    /**
     * Not final so that cleanResources can drop it; a request after that fails with
     * NullPointerException.
     */
    private GridLicenseManager licenseManager;

    public LicenseController(LicenseFeatureChecker licenseFeatureChecker, SecurityService securityService,
            GridLicenseManager licenseManager) {
        super(licenseFeatureChecker, securityService);

        this.licenseManager = licenseManager;
    }

    @Get("/limits")
    @Produces({"application/json", "application/problem+json"})
    @Secured("isAuthenticated()")
    public CompletableFuture<LicenseLimits> limits() {
        // A license without a limits section yields an empty object rather than an error.
        return completedFuture(new LicenseLimits(section("limits")));
    }

    @Get("/infos")
    @Produces({"application/json", "application/problem+json"})
    @Secured("isAuthenticated()")
    public CompletableFuture<LicenseInfo> infos() {
        return completedFuture(new LicenseInfo(section("infos")));
    }

    @Get("/id")
    @Produces({"application/json", "application/problem+json"})
    @Secured("isAuthenticated()")
    public CompletableFuture<LicenseId> id() {
        // getString throws ConfigException when id is missing or is not a string.
        return completedFuture(new LicenseId(Map.of("id", currentLicense().getString("id"))));
    }

    @Get
    @Produces({"application/json", "application/problem+json"})
    @Secured("isAuthenticated()")
    public CompletableFuture<License> get() {
        // unwrapped turns the parsed tree into nested Java maps, lists and scalars for JSON
        // output.
        return completedFuture(new License(currentLicense().root().unwrapped()));
    }

    @Post
    @Produces({"application/json", "application/problem+json"})
    @Secured("isAuthenticated()")
    public CompletableFuture<Void> post(@Body License licenseInfo) {
        // The JSON body's map is rendered back into concise text, so both POST routes reach apply
        // with a string.
        return apply(ConfigValueFactory.fromMap(licenseInfo.content()).render(ConfigRenderOptions.concise()));
    }

    @Post("/raw")
    @Consumes("text/plain")
    @Produces({"application/json", "application/problem+json"})
    @Secured("isAuthenticated()")
    public CompletableFuture<Void> postRaw(@Body String license) {
        return apply(license);
    }

    private CompletableFuture<Void> apply(String license) {
        // Parsing can throw ConfigException synchronously out of applyNewLicense. It is turned
        // into a failed future holding LicenseViolationException, the type that
        // LicenseViolationExceptionHandler answers with 400. Verification failures already come
        // back as failed futures.
        try {
            return licenseManager.applyNewLicense(license);
        } catch (ConfigException e) {
            return failedFuture(new LicenseViolationException(LicenseWithSignature.PARSING_ERROR + e.getMessage(), e));
        }
    }

    private Config currentLicense() {
        // The manager's getCurrentLicense needs a license to have been applied before any GET
        // route works.
        return ConfigFactory.parseString(licenseManager.getCurrentLicense());
    }

    private Map<String, Object> section(String path) {
        Config license = currentLicense();

        // getObject throws if the path exists but holds a value that is not an object.
        return license.hasPath(path) ? license.getObject(path).unwrapped() : Map.of();
    }

    @Override
    public void cleanResources() {
        // The superclass releases its own references first.
        super.cleanResources();

        licenseManager = null;
    }
}
