// Stand-in for the host platform's configuration validator.
package org.apache.ignite.internal.configuration.validation;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.apache.ignite.configuration.RootKey;
import org.apache.ignite.configuration.annotation.Value;
import org.apache.ignite.configuration.validation.Immutable;
import org.apache.ignite.configuration.validation.NotBlank;
import org.apache.ignite.configuration.validation.PowerOfTwo;
import org.apache.ignite.configuration.validation.Range;
import org.apache.ignite.configuration.validation.ValidationContext;
import org.apache.ignite.configuration.validation.ValidationIssue;
import org.apache.ignite.configuration.validation.Validator;
import org.apache.ignite.internal.configuration.ConfigurationTreeGenerator;
import org.apache.ignite.internal.configuration.ConfigurationTreeGenerator.NamedNode;
import org.apache.ignite.internal.configuration.ConfigurationTreeGenerator.Node;
import org.jetbrains.annotations.Nullable;

/**
 * Runs the validators of the annotations on schema fields over what a change made different (everything on the first
 * read), and reports values without default that are not set.
 */
public class ConfigurationValidatorImpl {
    private final ConfigurationTreeGenerator generator;

    /** Validators by the annotation they serve. */
    private final Map<Class<?>, List<Validator<Annotation, Object>>> validators = new HashMap<>();

    @SuppressWarnings("unchecked")
    private ConfigurationValidatorImpl(ConfigurationTreeGenerator generator, Collection<Validator<?, ?>> validators) {
        this.generator = generator;

        for (Validator<?, ?> v : validators) {
            this.validators.computeIfAbsent(annotationType(v.getClass()), k -> new ArrayList<>()).add((Validator<Annotation, Object>) v);
        }
    }

    /** Validator with the given validators and those of {@link Range}, {@link PowerOfTwo}, {@link Immutable}, {@link NotBlank}. */
    public static ConfigurationValidatorImpl withDefaultValidators(ConfigurationTreeGenerator generator,
            Collection<Validator<?, ?>> validators) {
        // Only Range, PowerOfTwo, Immutable and NotBlank get built-in validators in this stub;
        // Ignite's own default set also serves further annotations, such as OneOf and ExceptKeys,
        // which pass unchecked here unless the caller supplies validators for them.
        List<Validator<?, ?>> all = new ArrayList<>(validators);

        all.add(new Validator<Range, Number>() {
            @Override
            public void validate(Range range, ValidationContext<Number> ctx) {
                long v = ctx.getNewValue().longValue();

                if (v < range.min() || v > range.max()) {
                    ctx.addIssue(new ValidationIssue(ctx.currentKey(), "Configuration value '" + ctx.currentKey() + "' must be in range ["
                            + range.min() + ", " + range.max() + "]"));
                }
            }
        });
        all.add(new Validator<PowerOfTwo, Number>() {
            @Override
            public void validate(PowerOfTwo annotation, ValidationContext<Number> ctx) {
                long v = ctx.getNewValue().longValue();

                if (v <= 0 || (v & (v - 1)) != 0) {
                    ctx.addIssue(new ValidationIssue(ctx.currentKey(), "Configuration value '" + ctx.currentKey() + "' must be a power of two"));
                }
            }
        });
        all.add(new Validator<Immutable, Object>() {
            @Override
            public void validate(Immutable annotation, ValidationContext<Object> ctx) {
                if (ctx.getOldValue() != null && !Objects.deepEquals(ctx.getOldValue(), ctx.getNewValue())) {
                    ctx.addIssue(new ValidationIssue(ctx.currentKey(), "'" + ctx.currentKey() + "' configuration value is immutable "
                            + "and cannot be updated"));
                }
            }
        });
        all.add(new Validator<NotBlank, String>() {
            @Override
            public void validate(NotBlank annotation, ValidationContext<String> ctx) {
                if (ctx.getNewValue().isBlank()) {
                    ctx.addIssue(new ValidationIssue(ctx.currentKey(), "'" + ctx.currentKey() + "' configuration value must not be blank"));
                }
            }
        });

        return new ConfigurationValidatorImpl(generator, all);
    }

    private static Class<?> annotationType(Class<?> validatorClass) {
        for (Class<?> c = validatorClass; c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == Validator.class) {
                    Type a = ((ParameterizedType) t).getActualTypeArguments()[0];

                    return a instanceof Class ? (Class<?>) a : (Class<?>) ((ParameterizedType) a).getRawType();
                }
            }
        }

        throw new IllegalArgumentException("Cannot tell the annotation of validator " + validatorClass);
    }

    /**
     * Validates new roots against old ones.
     *
     * @param oldRoots Roots before the change by root name, {@code null} on the first read.
     * @param newRoots Roots after the change by root name.
     * @return Issues found.
     */
    public List<ValidationIssue> validate(@Nullable Map<String, Node> oldRoots, Map<String, Node> newRoots) {
        List<ValidationIssue> issues = new ArrayList<>();

        newRoots.forEach((name, root) -> validateNode(name, oldRoots == null ? null : oldRoots.get(name), root, oldRoots, newRoots, issues));

        return issues;
    }

    private void validateNode(String key, @Nullable Node oldNode, Node newNode, @Nullable Map<String, Node> oldRoots,
            Map<String, Node> newRoots, List<ValidationIssue> issues) {
        for (Field f : generator.fields(newNode.schema()).values()) {
            String fieldKey = key + "." + f.getName();
            Object oldValue = oldNode == null ? null : oldNode.values().get(f.getName());
            Object newValue = newNode.values().get(f.getName());

            if (newValue == null && f.isAnnotationPresent(Value.class) && !f.getAnnotation(Value.class).hasDefault()) {
                issues.add(new ValidationIssue(fieldKey, "'" + fieldKey + "' configuration value is not set and has no default"));
            }

            if (newValue == null || Objects.deepEquals(oldValue, newValue)) {
                continue;
            }

            for (Annotation a : f.getAnnotations()) {
                for (Validator<Annotation, Object> v : validators.getOrDefault(a.annotationType(), List.of())) {
                    v.validate(a, context(fieldKey, oldNode, newNode, oldValue, newValue, oldRoots, newRoots, issues));
                }
            }

            if (newValue instanceof Node) {
                validateNode(fieldKey, oldValue instanceof Node ? (Node) oldValue : null, (Node) newValue, oldRoots, newRoots, issues);
            } else if (newValue instanceof NamedNode) {
                NamedNode oldNamed = oldValue instanceof NamedNode ? (NamedNode) oldValue : null;

                ((NamedNode) newValue).elements().forEach((name, element) -> validateNode(fieldKey + "." + name,
                        oldNamed == null ? null : oldNamed.elements().get(name), element, oldRoots, newRoots, issues));
            }
        }
    }

    private ValidationContext<Object> context(String key, @Nullable Node oldOwner, Node newOwner, @Nullable Object oldValue,
            Object newValue, @Nullable Map<String, Node> oldRoots, Map<String, Node> newRoots, List<ValidationIssue> issues) {
        return new ValidationContext<>() {
            @Override
            public String currentKey() {
                return key;
            }

            @Override
            public @Nullable Object getOldValue() {
                return generator.view(oldValue);
            }

            @Override
            public Object getNewValue() {
                return generator.view(newValue);
            }

            @SuppressWarnings("unchecked")
            @Override
            public <T> @Nullable T getOldOwner() {
                return (T) generator.view(oldOwner);
            }

            @SuppressWarnings("unchecked")
            @Override
            public <T> T getNewOwner() {
                return (T) generator.view(newOwner);
            }

            @SuppressWarnings("unchecked")
            @Override
            public <ROOT> @Nullable ROOT getOldRoot(RootKey<?, ROOT, ?> rootKey) {
                return oldRoots == null ? null : (ROOT) generator.view(oldRoots.get(rootKey.key()));
            }

            @SuppressWarnings("unchecked")
            @Override
            public <ROOT> @Nullable ROOT getNewRoot(RootKey<?, ROOT, ?> rootKey) {
                return (ROOT) generator.view(newRoots.get(rootKey.key()));
            }

            @Override
            public void addIssue(ValidationIssue issue) {
                issues.add(issue);
            }
        };
    }
}
