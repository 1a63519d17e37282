/*
 * Checks small framework hooks: a rule that always allows, a context holder, a request factory
 * that delegates to a builder, and subclasses passing fixed values and their arguments to their
 * bases. Calls are recorded in lists by lambdas or anonymous classes, so the tests can see exactly
 * what each object passed on.
 */
package DalsaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class FrameworkHooksTest {

    @Test
    void alwaysAllowRuleSaysYesAndSharesItself() {
        AlwaysAllowRule rule = new AlwaysAllowRule("allow");
        assertEquals(Decision.YES, rule.evaluate(new RuleContext()));
        // clone returns the same instance, so the rule is shared rather than copied.
        assertSame(rule, rule.clone());
    }

    @Test
    void contextHolderKeepsTheContextCapturedAtConstruction() {
        // ScriptContext::new makes a new context on each call. Getting the same object twice
        // therefore shows the holder keeps one context instead of asking the source every time.
        ContextSource source = ScriptContext::new;
        AbstractContextHolder holder = new AbstractContextHolder(source, new ExecutionEnvironment(), null, null) {
        };
        ScriptContext first = holder.getContext();
        assertNotNull(first);
        assertSame(first, holder.getContext());
    }

    @Test
    void delegatingFactoryTakesRequestAndCompressionFromBuilder() throws Exception {
        PreparedRequest prepared = new PreparedRequest();
        ServiceRequest req = new ServiceRequest();
        List<ServiceRequest> built = new ArrayList<>();
        RequestBuilder builder = new RequestBuilder() {
            public PreparedRequest buildRequest(ServiceRequest r) {
                built.add(r);
                return prepared;
            }

            public boolean isCompressionEnabled() {
                return true;
            }
        };
        ServiceResponse answer = new ServiceResponse();
        List<Object> sent = new ArrayList<>();
        ServiceConnection conn = (p, compression) -> {
            sent.add(p);
            sent.add(compression);
            return answer;
        };
        // execute is called with false, yet the connection receives true, because compression
        // comes from the builder's isCompressionEnabled. What is sent is the builder's prepared
        // result for the factory's ServiceRequest.
        RequestFactory factory = new DelegatingRequestFactory(builder, req, new DataFormat());
        assertSame(answer, factory.execute(conn, false));
        assertEquals(List.of(req), built);
        assertEquals(List.of(prepared, true), sent);
    }

    @Test
    void subclassesConstructOnTheirBases() throws Exception {
        // Each subclass is checked for the fixed values it sets: a -5 hour offset, mode 3, limit
        // 10 with the flag off, and for the window kind 3 and the name TumblingWindow.
        EstZone zone = new EstZone();
        assertEquals(-5, zone.offsetHours);

        DefaultSettings settings = new DefaultSettings();
        assertEquals(3, settings.mode);
        assertEquals(10, settings.limit);
        assertFalse(settings.enabled);

        RequestJob job = new RequestJob();
        NamedRequest request = new NamedRequest("list", job);
        assertEquals("list", request.name);
        assertSame(job, request.job);

        OperatorFactory factory = new OperatorFactory();
        OperatorParameters params = new OperatorParameters();
        TumblingWindowOperator window = new TumblingWindowOperator(factory, params);
        assertSame(factory, window.factory);
        assertSame(params, window.params);
        assertEquals(3, window.kind);
        assertEquals("TumblingWindow", window.name);
        OperatorDefinition def = new OperatorDefinition();
        // The operator created by the window points back to it as its function and holds the given
        // definition.
        QueryOperator op = window.createWindowOperator(def);
        assertSame(window, op.function);
        assertSame(def, op.definition);
    }
}
